/*
 * Stand-in for the ND speech SDK's evaluation options (com.nd.pptshell.ai.speech.b), which no
 * registry serves: the kind of reference text (i) and the score scale (h).
 */
package com.nd.pptshell.ai.speech;

public class b {

    public enum i { CN_WORD, CN_SENT, EN_WORD, EN_SENT, EN_PRED }

    public enum h {
        RANK_4(4), RANK_100(100);

        final int max;

        h(int max) {
            this.max = max;
        }
    }
}
