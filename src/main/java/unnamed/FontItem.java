/*
 * An immutable pair of a display name and an asset file name; FontListAdapter joins the file name
 * to the TREE_font folder.
 */
package unnamed;

/**
 * A font of the text tool: the name shown in the list and its file under assets/TREE_font.
 */
public class FontItem {
    private final String name;
    private final String fileName;

    public FontItem(String name, String fileName) {
        this.name = name;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }
}
