package imagemonitor;

/**
 * One image load as the image monitor reports it (ImageModuleApi.report). Its timing fields are
 * filled by the image event listeners.
 */
public class ImageInfo2 {
}
