package app.images;

/**
 * Host of the parser image picker: receives the name FileManager.saveImage gave the picked image,
 * or reset when the pick is cancelled.
 */
public interface ParserEditorCallbacks {
    void onImageSet(String imagePath);

    void reset();
}
