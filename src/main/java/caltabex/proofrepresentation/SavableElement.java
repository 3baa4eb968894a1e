package caltabex.proofrepresentation;

/**
 * Stores the serialisation methods for any elements need to be serialised
 * 
 */
public interface SavableElement {
/**
 * Text from toSaveString is meant to be read back by loadElement.
 */
public abstract String toSaveString();
public abstract SavableElement loadElement(String in) throws Exception;
}
