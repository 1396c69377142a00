/*
 * Gson fills the private fields of this reply and of Result by their names, so the snake_case
 * field names must match the JSON keys of the update check.
 */
package com.jalvino.thailandtong.model.bean.response;

import com.google.gson.Gson;

/**
 * The update server's answer: errorCode "1" with the newest release in result.
 */
public class CheckUpdateResponse {
    private String errorCode;
    private Result result;

    public String getErrorCode() {
        return errorCode;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Serializes the whole reply, nested result included, back to JSON with the same field
        // names.
        return new Gson().toJson(this);
    }

    public static class Result {
        private String version_code;
        /**
         * Kept as a string; the tests serve "1" for a forced release and "0" for an optional one.
         */
        private String is_force;
        private String note;
        private String upgrade_url;

        public String getVersion_code() {
            return version_code;
        }

        public String getIs_force() {
            return is_force;
        }

        public String getNote() {
            return note;
        }

        public String getUpgrade_url() {
            return upgrade_url;
        }
    }
}
