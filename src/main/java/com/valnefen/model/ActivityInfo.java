/*
 * Holds one activity record as plain fields with getters and setters; it extends BaseModel and is
 * Serializable. Every String getter turns a null field into "", while the int and double getters
 * return 0 when nothing was set. The alias methods at the end carry server-side names but read and
 * write the same fields as the regular accessors, so two names can share one field and the later
 * setter wins: setOrgId and setImgLink, for instance, overwrite each other. toString reports the
 * fields from activityDes to newsContent and leaves out the list and banner fields declared before
 * them, as well as extraContent.
 */
package com.valnefen.model;

import java.io.Serializable;

/** 
 * 活动信息
 */
public class ActivityInfo extends BaseModel  implements Serializable {
	
	/**
	 * The int counters start at 0, and their getters return the field as is, with no special
	 * handling for an unset value.
	 */
	private int maxCount; //最大允许参加数量
	private int minCount; //最小允许参加数量
	private int quota; //名额
	private int joinedCount;//已参加数量
	private int remainCount; //剩余名额
        private int priority;//优先级
        private String imgUrl;//列表图片
        private String imgLink;//列表链接
        private String shareUrl;//分享链接
        private int category; //活动分类
        /**
         * Read through getBannerText, which returns "" when unset; none of the alias methods write
         * this field.
         */
        private String bannerText;
        private String bannerImg;  //广告页面图片
        private String bannerLink;
        private String detailUrl;
        private String detailImg;
        private String detailText;
        private int level;
        /**
         * Numeric distance; the String overload of setDistance does not touch it and writes
         * extraContent instead.
         */
        private double distance; // 距离
	
	
	    private String activityDes; // 活动说明
	    private String activityId; // 活动id
	    private String address;// 详细地址
	    private String area;// 区域编号
	    private String createTime; // 创建时间
	    private int cycle;// 循环状态
	    private String cycleBeginTime; // 周期活动开始时间
	    private String cycleEndTime; // 周期活动结束时间
	    private String endTime; // 活动结束时间
	    private int isAutoPush; // 是否自动发券
	    private int isNeedRefresh; // 是否需要刷新
	    private int isShowMsg; // 是否需要显示消息
	    /**
	     * Coordinates are kept as text, and their getters return "" rather than null when they
	     * were never set.
	     */
	    private String latitude; // 纬度
	    private String longitude; // 经度
	    private int pushDistance; // 推送距离
	    private String rule; // 赠券规则
	    private String shopList; // 商户列表
	    private String startTime; // 活动开始时间
	    private int status;// 状态
	    private String title; // 标题
	    private int type;// 活动类型
	    
	    
	    private String mainHeading;// 主标题
	    private String subHeading;// 副标题
	    private int joinType;// 参加方式
	    
	    private String newsContent;// 新闻内容
	    /**
	     * Also receives the text form of a distance through setDistance(String); getExtraContent
	     * returns "" when unset.
	     */
	    private String extraContent;// 预留
	    
	    /**
	     * Concatenates the raw fields, so an unset string appears as null here even though its
	     * getter returns ""; the keys use underscore names such as activity_id.
	     */
	    @Override
		public String toString() {
			return "ActivityInfo [activity_des=" + activityDes + ", activity_id="
				+ activityId + ", address=" + address + ", area=" + area
				+ ", create_time=" + createTime + ", cycle=" + cycle
				+ ", cycle_begin_time=" + cycleBeginTime + ", cycle_end_time="
				+ cycleEndTime + ", end_time=" + endTime + ", is_auto_push="
				+ isAutoPush + ", is_needrefresh=" + isNeedRefresh
				+ ", is_show_msg=" + isShowMsg + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", push_distance="
				+ pushDistance + ", rule=" + rule + ", shoplist=" + shopList
				+ ", start_time=" + startTime + ", status=" + status
				+ ", title=" + title + ", type=" + type + ", main_heading="
				+ mainHeading + ", sub_heading=" + subHeading 
				+ ", join_type=" + joinType + ", news_content="
				+ newsContent + "]";
	    }

	    public int getMaxCount() {
                return maxCount;
            }

            public void setDetailText(String detailText) {
                this.detailText = detailText;
            }

            public int getMinCount() {
                return minCount;
            }

            public int getQuota() {
                return quota;
            }

            public int getJoinedCount() {
                return joinedCount;
            }

            public int getRemainCount() {
                return remainCount;
            }

            public int getPriority() {
                return priority;
            }

            /**
             * Like every String getter in this class, this maps null to "", so callers need no
             * null check.
             */
            public String getImgUrl() {
                return imgUrl == null ? "" : imgUrl;
            }

            public String getImgLink() {
                return imgLink == null ? "" : imgLink;
            }

            public String getShareUrl() {
                return shareUrl == null ? "" : shareUrl;
            }

            public int getCategory() {
                return category;
            }

            public String getBannerText() {
                return bannerText == null ? "" : bannerText;
            }

            public String getBannerImg() {
                return bannerImg == null ? "" : bannerImg;
            }

            public String getBannerLink() {
                return bannerLink == null ? "" : bannerLink;
            }

            public String getDetailUrl() {
                return detailUrl == null ? "" : detailUrl;
            }

            public String getDetailImg() {
                return detailImg == null ? "" : detailImg;
            }

            public String getDetailText() {
                return detailText == null ? "" : detailText;
            }

            public int getLevel() {
                return level;
            }

            public double getDistance() {
                return distance;
            }

            public String getActivityDes() {
                return activityDes == null ? "" : activityDes;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public void setCycle(int cycle) {
                this.cycle = cycle;
            }

            public void setActivityDes(String activityDes) {
                this.activityDes = activityDes;
            }

            public String getActivityId() {
                return activityId == null ? "" : activityId;
            }

            public void setIsAutoPush(int isAutoPush) {
                this.isAutoPush = isAutoPush;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public String getAddress() {
                return address == null ? "" : address;
            }

            public void setIsNeedRefresh(int isNeedRefresh) {
                this.isNeedRefresh = isNeedRefresh;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getArea() {
                return area == null ? "" : area;
            }

            public void setIsShowMsg(int isShowMsg) {
                this.isShowMsg = isShowMsg;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getCreateTime() {
                return createTime == null ? "" : createTime;
            }

            public void setPushDistance(int pushDistance) {
                this.pushDistance = pushDistance;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getCycle() {
                return cycle;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setCycleBeginTime(String cycleBeginTime) {
                this.cycleBeginTime = cycleBeginTime;
            }

            public String getCycleBeginTime() {
                return cycleBeginTime == null ? "" : cycleBeginTime;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setCycleEndTime(String cycleEndTime) {
                this.cycleEndTime = cycleEndTime;
            }

            public String getCycleEndTime() {
                return cycleEndTime == null ? "" : cycleEndTime;
            }

            public void setJoinType(int joinType) {
                this.joinType = joinType;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getEndTime() {
                return endTime == null ? "" : endTime;
            }

            public void setMaxCount(int maxCount) {
                this.maxCount = maxCount;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public int getIsAutoPush() {
                return isAutoPush;
            }

            public void setQuota(int quota) {
                this.quota = quota;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public int getIsNeedRefresh() {
                return isNeedRefresh;
            }

            public void setJoinedCount(int joinedCount) {
                this.joinedCount = joinedCount;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            public int getIsShowMsg() {
                return isShowMsg;
            }

            public void setRemainCount(int remainCount) {
                this.remainCount = remainCount;
            }

            public void setShopList(String shopList) {
                this.shopList = shopList;
            }

            public String getLatitude() {
                return latitude == null ? "" : latitude;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getLongitude() {
                return longitude == null ? "" : longitude;
            }

            public void setMinCount(int minCount) {
                this.minCount = minCount;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getPushDistance() {
                return pushDistance;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public void setMainHeading(String mainHeading) {
                this.mainHeading = mainHeading;
            }

            public String getRule() {
                return rule == null ? "" : rule;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setSubHeading(String subHeading) {
                this.subHeading = subHeading;
            }

            public String getShopList() {
                return shopList == null ? "" : shopList;
            }

            public void setNewsContent(String newsContent) {
                this.newsContent = newsContent;
            }

            public String getStartTime() {
                return startTime == null ? "" : startTime;
            }

            public void setExtraContent(String extraContent) {
                this.extraContent = extraContent;
            }

            public int getStatus() {
                return status;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getTitle() {
                return title == null ? "" : title;
            }

            public void setImgLink(String imgLink) {
                this.imgLink = imgLink;
            }

            public int getType() {
                return type;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public String getMainHeading() {
                return mainHeading == null ? "" : mainHeading;
            }

            public void setBannerText(String bannerText) {
                this.bannerText = bannerText;
            }

            public String getSubHeading() {
                return subHeading == null ? "" : subHeading;
            }

            public void setBannerImg(String bannerImg) {
                this.bannerImg = bannerImg;
            }

            public int getJoinType() {
                return joinType;
            }

            public void setBannerLink(String bannerLink) {
                this.bannerLink = bannerLink;
            }

            public String getNewsContent() {
                return newsContent == null ? "" : newsContent;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }

            public String getExtraContent() {
                return extraContent == null ? "" : extraContent;
            }

            public void setDetailImg(String detailImg) {
                this.detailImg = detailImg;
            }

	/*
	 * 服务端字段名，与上面的字段同值异名（对应 T_ActivityInfo 的列）：activityName=title，
	 * mainTitle=mainHeading，subTitle=subHeading，beginTime=startTime，activityImg=bannerImg，
	 * orgId=imgLink，stores=shopList，pushTime=shareUrl，isDeletion=minCount，isRead=remainCount，
	 * isFavor=joinedCount，isRelay=priority，relayCount=quota，commendCount=maxCount，
	 * contentSrc=category，newsTitle=imgUrl，newsUrl=bannerLink，favorTime=detailImg，
	 * readTime=detailUrl，labelSale=detailText，distance（文本）=extraContent。
	 */
	public String getId() { return getActivityId(); }
	/**
	 * Writes title, so getTitle returns the activity name, and a later setTitle replaces it.
	 */
	public void setActivityName(String activityName) { setTitle(activityName); }
	/**
	 * Stores the text in activityDes, which toString prints as activity_des.
	 */
	public void setActivityDesc(String activityDesc) { setActivityDes(activityDesc); }
	/**
	 * Returns the same int as getType, which is 0 if nothing was set.
	 */
	public int getActivityType() { return getType(); }
	public void setActivityType(int activityType) { setType(activityType); }
	/**
	 * Fills bannerImg; getBannerImg yields "" when neither this nor setBannerImg has run.
	 */
	public void setActivityImg(String activityImg) { setBannerImg(activityImg); }
	/**
	 * Shares mainHeading with setMainHeading; whichever runs last decides getMainHeading.
	 */
	public void setMainTitle(String mainTitle) { setMainHeading(mainTitle); }
	/**
	 * Shares subHeading with setSubHeading; whichever runs last decides getSubHeading.
	 */
	public void setSubTitle(String subTitle) { setSubHeading(subTitle); }
	/**
	 * Stores the value in startTime, which toString prints as start_time.
	 */
	public void setBeginTime(String beginTime) { setStartTime(beginTime); }
	/**
	 * Same value as getEndTime, including "" for an unset end time.
	 */
	public String getEndDate() { return getEndTime(); }
	/**
	 * Reads imgLink, so it returns "" until either setOrgId or setImgLink has been called.
	 */
	public String getOrgId() { return getImgLink(); }
	/**
	 * Shares imgLink with setImgLink: whichever runs last decides what both getImgLink and
	 * getOrgId return.
	 */
	public void setOrgId(String orgId) { setImgLink(orgId); }
	/**
	 * Writes shopList, which toString reports under the key shoplist.
	 */
	public void setStores(String stores) { setShopList(stores); }
	/**
	 * Shares shareUrl with setShareUrl, so the later of the two calls wins.
	 */
	public void setPushTime(String pushTime) { setShareUrl(pushTime); }
	/**
	 * Puts the flag into minCount, so getMinCount reports it afterwards.
	 */
	public void setIsDeletion(int isDeletion) { setMinCount(isDeletion); }
	/**
	 * After this call getRemainCount returns the flag value.
	 */
	public void setIsRead(int isRead) { setRemainCount(isRead); }
	/**
	 * After this call getJoinedCount returns the flag value.
	 */
	public void setIsFavor(int isFavor) { setJoinedCount(isFavor); }
	/**
	 * After this call getPriority returns the flag value.
	 */
	public void setIsRelay(int isRelay) { setPriority(isRelay); }
	/**
	 * After this call getQuota returns the relay count.
	 */
	public void setRelayCount(int relayCount) { setQuota(relayCount); }
	/**
	 * After this call getMaxCount returns the commend count.
	 */
	public void setCommendCount(int commendCount) { setMaxCount(commendCount); }
	/**
	 * Reads category, so contentSrc and category always hold the same int.
	 */
	public int getContentSrc() { return getCategory(); }
	public void setContentSrc(int contentSrc) { setCategory(contentSrc); }
	/**
	 * Reads imgUrl, so a news title and a list image URL cannot be held at the same time.
	 */
	public String getNewsTitle() { return getImgUrl(); }
	public void setNewsTitle(String newsTitle) { setImgUrl(newsTitle); }
	/**
	 * Writes bannerLink, which getBannerLink then returns.
	 */
	public void setNewsUrl(String newsUrl) { setBannerLink(newsUrl); }
	/**
	 * Reads detailImg, so it returns "" when no favor time was set.
	 */
	public String getFavorTime() { return getDetailImg(); }
	public void setFavorTime(String favorTime) { setDetailImg(favorTime); }
	/**
	 * Reads detailUrl, so it returns "" when no read time was set.
	 */
	public String getReadTime() { return getDetailUrl(); }
	public void setReadTime(String readTime) { setDetailUrl(readTime); }
	/**
	 * Goes to detailText and is read back through getDetailText, which returns "" for null.
	 */
	public void setLabelSale(String labelSale) { setDetailText(labelSale); }
	/**
	 * Goes to level and is read back through getLevel.
	 */
	public void setLabelSaleLevel(int labelSaleLevel) { setLevel(labelSaleLevel); }
	/**
	 * Java picks this overload for a String argument and the double one for a number:
	 * setDistance("1.5") sets extraContent and leaves getDistance unchanged, while
	 * setDistance(1.5) sets the distance field.
	 */
	public void setDistance(String distance) { setExtraContent(distance); }
	/**
	 * The double argument resolves to setDistance(double), so this writes the numeric distance
	 * field, not extraContent.
	 */
	public void setDistanceValue(double distance) { setDistance(distance); }
}
