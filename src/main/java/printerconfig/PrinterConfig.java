package printerconfig;

/**
 * One printer the print SDK can drive: its brand and model type (see PrinterSdkType).
 */
public class PrinterConfig {

    private final int brandType;
    private final int modelType;

    public PrinterConfig(int brandType, int modelType) {
        this.brandType = brandType;
        this.modelType = modelType;
    }

    public int getBrandType() {
        return brandType;
    }

    public int getModelType() {
        return modelType;
    }

    @Override
    public String toString() {
        return "PrinterConfig(brandType=" + brandType + ", modelType=" + modelType + ")";
    }
}
