package loaders;

/**
 * Choices for exporting one parser: the backup caption, the parser and whether its histories are
 * included.
 */
public final class ParserExportOptions {
    public String name;
    public String parserId;
    public boolean history;
}
