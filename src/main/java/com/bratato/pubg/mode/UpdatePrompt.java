/*
 * Holds an update prompt: one nested Update carrying header, body, button text, upgrade URL and
 * version strings.
 */
package com.bratato.pubg.mode;

public class UpdatePrompt {

    public Update update_prompt;

    /**
     * A non-static inner class, so constructing it in Java code needs an enclosing UpdatePrompt
     * instance.
     */
    public class Update {
        public String prompt_header;
        public String prompt_body;
        public String prompt_button;
        public String upgrade_url;
        public String version;
    }

}
