package app.logreport;

/** Asks for the stored events to be uploaded soon. */
public interface LogUploadTrigger {
    void requestUpload();
}
