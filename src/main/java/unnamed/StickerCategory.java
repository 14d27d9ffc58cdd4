/*
 * Holds the asset folder name and icon resource id of one sticker picker tab, both fixed at
 * construction and read through getters.
 */
package unnamed;

/**
 * A tab of the sticker picker: the asset folder its stickers come from and its tab icon.
 */
public class StickerCategory {
    private final String folderName;
    private final int icon;

    public StickerCategory(String folderName, int icon) {
        this.folderName = folderName;
        this.icon = icon;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getIcon() {
        return icon;
    }
}
