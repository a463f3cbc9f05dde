/*
 * Holds the PDF list reply, which Gson fills by field name: a status code, a message, and rows
 * that each pair a display name with a PDF file name.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.ApiModel;

import java.util.List;

public class PdfListData {

    private int status;
    private String message;
    /**
     * Gson leaves this null when the reply has no data key, so callers get null, not an empty
     * list.
     */
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        private String name;
        // The file name under public/uploads/pdf/.
        private String pdf;

        public String getName() {
            return name;
        }

        public String getPdf() {
            return pdf;
        }
    }
}
