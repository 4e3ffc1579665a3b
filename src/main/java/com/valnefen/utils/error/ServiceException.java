package com.valnefen.utils.error;

/**
 * This exception class is used for service exception
 */
public class ServiceException extends Exception {

    /**
     * exception information
     */
    private String message = null;


    /**
     * Constructor
     *
     * @param msg
     *         exception information
     */
    public ServiceException(String msg) {
        message = msg;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // The message lives only in this field and is never passed to the Exception superclass.
        return message;
    }
}
