/*
 * Stand-in for a shared part of the ND speech SDK (com.nd.pptshell.ai.d.a.b_2), which no registry
 * serves. AiSdkManager.destroy() only releases it; the stand-ins keep nothing here to release.
 */
package com.nd.pptshell.ai.d.a;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    public static b_2 d() {
        return INSTANCE;
    }

    public void b() {
    }
}
