/*
 * Callback that delivers one OrgDetailInfo on success, or a failure message string.
 */
package com.valnefen.callback;

import com.valnefen.view.vo.OrgDetailInfo;

public interface OrgDetailListener {
    public void onRequestSucess(OrgDetailInfo result);

    public void onRequestFailed(String msg);
}
