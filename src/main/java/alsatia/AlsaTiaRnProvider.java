package alsatia;

/**
 * The serving side of IpcClient in the React Native process (":react", authority
 * "<package>.alsatia.rn"): it runs the calls on the implementations registered in that process,
 * RnProcessIPCProvider for IRNProcessIPCProvider.
 */
public class AlsaTiaRnProvider extends AlsaTiaProvider {
}
