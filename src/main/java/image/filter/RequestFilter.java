package image.filter;

/**
 * Decides whether a url is loaded through the image loader at all.
 */
public interface RequestFilter {
    boolean accept(String url);
}
