package contract;

import com.dalveren.servicepoint.login.entity.pfb.PfbItemEntity;

import java.util.List;

/**
 * Receives one page of the PFB name search.
 */
public interface PfbListView {
    void onLoadSuccess(List<PfbItemEntity> pfbs, boolean reset);

    void onLoadFailed(String message, boolean reset);
}
