package caltabex.backend.parser;

/**
 * Used to indicate that there is a syntax error in the input file.
 */
public class SyntaxErrorException extends Exception
{
    public SyntaxErrorException(String message)
    {
        // The message is passed unchanged to Exception and comes back from getMessage.
        super(message);
    }
}
