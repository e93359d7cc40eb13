package mvp;

/**
 * The view side of an MVP screen, which a BaseMvpPresenter holds while the screen lives.
 */
public interface MvpView {
}
