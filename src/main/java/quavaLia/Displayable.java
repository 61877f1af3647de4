package quavaLia;

/**
 * iTV visualization facility
 */
public interface Displayable extends ElementListener {};
