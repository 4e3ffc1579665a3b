/*
 * Login callback for IndexFragment. On success it opens AddressListActivity with the fragment's
 * addressId as 'aid', using request code 39 so the result returns to the fragment, then calls
 * setRefKey. On failure it broadcasts the 'com.valnefen.address' action with type 5, success false
 * and an error text.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.view.page.user.AddressListActivity;

class IndexLoginCallback implements AuthCallback {
    final IndexFragment fragment;

    IndexLoginCallback(IndexFragment indexFragment) {
        this.fragment = indexFragment;
    }

    @Override
    public void onError(int code, String message) {
        Intent intent = new Intent();
        intent.setAction("com.valnefen.address");
        intent.putExtra("type", 5);
        intent.putExtra("success", false);
        intent.putExtra("error", "login Failed");
        fragment.getActivity().sendBroadcast(intent);
    }

    @Override
    public void onSuccess(AuthResult result) {
        Intent intent = new Intent(fragment.getActivity(), AddressListActivity.class);
        intent.putExtra("aid", fragment.addressId);
        fragment.startActivityForResult(intent, 39);
        fragment.setRefKey();
    }
}
