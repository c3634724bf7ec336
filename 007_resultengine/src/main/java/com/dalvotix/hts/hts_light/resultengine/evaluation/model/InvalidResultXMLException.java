/*
 * Checked exception whose constructors are package-private, so only classes of this package can
 * create it.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

public class InvalidResultXMLException extends Exception {
    private static final long serialVersionUID = 1L;

    InvalidResultXMLException() {

    }

    InvalidResultXMLException(String message) {
        super(message);
    }
}
