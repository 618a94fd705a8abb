package com.obmevo.tipsee.modules;

/**
 * Base of the web-service models: every answer of the app's web services carries a
 * "result" and a "message" next to its optional "data" object (see BaseDeserializer,
 * which fills these two after mapping "data" onto the subclass).
 */
public class ResponseData {

    protected String result;
    protected String message;

    public ResponseData() {
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
