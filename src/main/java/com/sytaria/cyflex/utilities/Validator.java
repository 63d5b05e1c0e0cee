package com.sytaria.cyflex.utilities;

/**
 * Interface that all cyflex validators must conform to.
 */
public interface Validator
{
    /**
     * Method to test if a string is valid.
     *
     * @param testString The string to test
     * @return A boolean for a valid string
     */
    public boolean valid(String testString);

    /**
     * Method to get the message associated with this test.
     *
     * @return A string containing the validation message
     */
    public String getMessage();

    /**
     * Method to set the default message associated with this
     * test.
     *
     * @param defaultString A string containing the validation message
     */
    public void setDefaultString(String defaultString);

} // class Validator
