/*
 * Wraps one string, content, in a public field that callers may reassign.
 */
package com.jalsario.words.journey.model;

public class GramotaResult {
    public String content;

    public GramotaResult(String content) {
        this.content = content;
    }
}
