/*
 * Unchecked wrapper that hands the given exception to RuntimeException as its cause.
 */
package com.ecom.core;

public class RollbackException extends RuntimeException {

    public RollbackException(Exception e) {
        super(e);
    }
}
