/*
 * A plain mutable record; selectedCount starts at 0, so a new photo shows no badge.
 */
package unnamed;

/**
 * One gallery photo: its file, its album and how many times it is in the selection.
 */
public class ImageItem {
    public String path;
    public String bucketName;
    public int selectedCount;
}
