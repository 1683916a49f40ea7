/*
 * Message object carrying a command name and, for script injection, the JavaScript text to inject.
 */
package com.xiao.nicevideoplayer.bean;

public class CordovaToH5ActivityBean {

    /**
     * Command names expected in method: injectDeferredObject pairs with finalScriptToInject, while
     * close needs no script.
     */
    public static final String  method_injectDeferredObject  = "injectDeferredObject";
    public static final String  method_close  = "close";

    private String method;
    private String finalScriptToInject;

    /**
     * For commands without a script, such as close; finalScriptToInject stays null.
     */
    public CordovaToH5ActivityBean(String method) {
        this.method = method;
    }



    public CordovaToH5ActivityBean(String method, String finalScriptToInject) {
        this.method = method;
        this.finalScriptToInject = finalScriptToInject;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getFinalScriptToInject() {
        return finalScriptToInject;
    }

    public void setFinalScriptToInject(String finalScriptToInject) {
        this.finalScriptToInject = finalScriptToInject;
    }

}
