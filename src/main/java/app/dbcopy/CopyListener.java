/*
 * Receives the asset copier's callbacks: one for a compressed asset and one for a coded result.
 */
package app.dbcopy;

public interface CopyListener {
    void onCompressedAsset();

    void onResult(int code, Object parsed);
}
