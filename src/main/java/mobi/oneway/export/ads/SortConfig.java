/*
 * Parses one JSON object into a pid, an int sort order of mode codes, and a list of PidEntry pairs
 * that map an ad type code to a placement ID. AdRegistry ranks AdInstances by the sort order and
 * resolves placements through findPlacementId.
 */
package mobi.oneway.export.ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位对应的appId的排序配置
 */
public class SortConfig {
    private String pid;
    private int[] sortOrder;
    private List<PidEntry> pidConfigs;

    public SortConfig(JSONObject obj) {
        // optString and optInt return defaults instead of throwing when a key is missing or has
        // the wrong type.
        pid = obj.optString("pid");

        JSONArray sortArray = obj.optJSONArray("sort");
        // sortOrder stays null when "sort" is missing or empty, and AdRegistry then uses its
        // mode-1 fallback. Example: [3,1] becomes {3,1}; a non-numeric element becomes 0.
        if (sortArray != null && sortArray.length() > 0) {
            sortOrder = new int[sortArray.length()];
            for (int i = 0, len = sortArray.length(); i < len; i++) {
                sortOrder[i] = sortArray.optInt(i);
            }
        }

        JSONArray pids = obj.optJSONArray("pidConfigs");
        if (pids != null && pids.length() > 0) {
            pidConfigs = new ArrayList<>();
            for (int i = 0; i < pids.length(); i++) {
                pidConfigs.add(new PidEntry(pids.optJSONObject(i)));
            }
        }
    }

    public String getPid() {
        return pid;
    }

    /**
     * Entries are scanned in list order, and the first with a matching type wins. A null appId
     * makes equals false, which gives null.
     */
    public String findPlacementId(String appId, int adp) {
        if (pid.equals(appId)) {
            if (pidConfigs != null) {
                for (PidEntry pe : pidConfigs) {
                    if (pe.getAdType() == adp) {
                        return pe.placementId;
                    }
                }
            }
        }
        return null;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPidConfigs(List<PidEntry> pidConfigs) {
        this.pidConfigs = pidConfigs;
    }

    public void setSortOrder(int[] sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int[] getSortOrder() {
        return sortOrder;
    }

    public List<PidEntry> getPidConfigs() {
        return pidConfigs;
    }

    public static class PidEntry {
        private int adType;
        private String placementId;

        public PidEntry(JSONObject obj) {
            // In each entry the type code is stored under "adp" and the placement under "pid"; a
            // missing "adp" becomes 0.
            adType = obj.optInt("adp");
            placementId = obj.optString("pid");
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getPlacementId() {
            return placementId;
        }
    }
}
