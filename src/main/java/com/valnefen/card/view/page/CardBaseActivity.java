/*
 * Shared base for the card-adding screens. It can close the whole set of flow screens at once,
 * check a chosen gender against the gender derived from an entered ID number, and broadcast a
 * successful card result before closing that flow.
 */
package com.valnefen.card.view.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.valnefen.card.view.model.CardResult;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.IdCardUtils;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

public class CardBaseActivity extends BaseActivity {

    /**
     * Lists eight flow screen classes, including the scanner, and hands them to
     * tack.removeActivitys in a single call.
     */
    protected void removeCardActivities(){
        List<Class> activitiesClass = new ArrayList<Class>();
        activitiesClass.add(AddCardIndexActivity.class);
        activitiesClass.add(BindingCardActivity.class);
        activitiesClass.add(NewMemberAddActivity.class);
        activitiesClass.add(ChooseCardTypeActivity.class);
        activitiesClass.add(ChooseOrgTypeActivity.class);
        activitiesClass.add(AddCardActivity.class);
        activitiesClass.add(SearchOrgActivity.class);
        activitiesClass.add(MipcaActivityCapture.class);
        tack.removeActivitys(activitiesClass);
    }

    /**
     * Returns true when the ID box is empty, so gender is only checked against an actual ID
     * number; otherwise the string from IdCardUtils.getGender must equal the given one exactly, so
     * passing "男" for an ID whose derived gender is "女" gives false.
     */
    protected boolean matchesGender(EditText editText, String gender) {
        String idCard = editText.getText().toString();
        if(StringUtils.isEmpty(idCard)){
            return true;
        }else{
            String idGender = IdCardUtils.getGender(idCard);
            if (idGender.equals(gender)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends the "com.valnefen.card" broadcast with a successful CardResult, then closes the flow
     * screens. The broadcast is sent before any screen is removed.
     */
    protected void broadcastResult(MemberCardInfo card){
        CardResult result = new CardResult();
        result.setCard(card);
        result.setSuccess(true);

        Intent localIntent = new Intent("com.valnefen.card");
        localIntent.putExtra("result", true);
        localIntent.putExtra("cardResult", result);
        sendBroadcast(localIntent);
        removeCardActivities();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
