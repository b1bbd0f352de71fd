package com.baidu.sapi2;

import com.baidu.sapi2.httpwrap.HttpHandlerWrap;

class ContactsHandlerWrap extends HttpHandlerWrap {

    final SapiRequestHolder owner;

    ContactsHandlerWrap(SapiRequestHolder owner, boolean useUIThread) {
        super(useUIThread);
        this.owner = owner;
    }

    @Override
    public void onFailure(Throwable error, int errCode, String content) {
        // On failure the options revert to the fallback and are written back to SapiContext. On
        // success the content goes to the owner's handler.
        owner.sapiOptions.restore(owner.fallback);
        SapiContext.getInstance().setSapiOptions(owner.sapiOptions);
    }

    @Override
    protected void onSuccess(int statusCode, String content) {
        owner.responseHandler.handle(content, owner.resultCallback);
    }
}
