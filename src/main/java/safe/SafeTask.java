package safe;

@FunctionalInterface
public interface SafeTask extends Runnable {

    void safeRun();

}
