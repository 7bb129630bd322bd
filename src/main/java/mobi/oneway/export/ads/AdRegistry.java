/*
 * Holds static, process-wide ad routing state: the SortConfig list, the AdInstance list, and
 * global per-placement loading and showing flags. getAdInstancesFor finds the config whose pid
 * matches, orders the instances by that config's mode list, and otherwise falls back to the first
 * mode-1 instance. Placement lookups scan the configs in insertion order. No method locks;
 * volatile on the flag maps only covers the map references, not their contents.
 */
package mobi.oneway.export.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告仓库
 */
public class AdRegistry {
    /**
     * Null until the first addSortConfig; every lookup treats null as having no configs.
     */
    private static List<SortConfig> sortConfigs;//广告位排序配置
    private static List<AdInstance> adInstances = new ArrayList<>();
    private static volatile Map<String, Boolean> loadingFlags = new HashMap<>();
    private static volatile Map<String, Boolean> showingFlags = new HashMap<>();

    /**
     * Returns the placement of the first config whose pid equals appId and that has an entry of
     * type adp, or null.
     */
    public static String findPlacementId(String appId, int adp) {
        if (sortConfigs != null && sortConfigs.size() > 0) {
            for (SortConfig sc : sortConfigs) {
                String pid = sc.findPlacementId(appId, adp);
                if (pid != null) {
                    return pid;
                }
            }
        }
        return null;
    }

    public static List<AdInstance> getAdInstances() {
        return adInstances;
    }

    /**
     * Takes, for each mode in order, the first instance with that mode, so a repeated mode adds
     * the same instance twice. Example: order [3,1] with instance modes [1,2,3] gives [mode 3,
     * mode 1]. It returns null, not an empty list, when nothing matches.
     */
    private static List<AdInstance> filterByOrder(int[] sortOrder) {
        List<AdInstance> result = null;
        if (sortOrder != null && adInstances != null) {
            for (int mode : sortOrder) {
                for (AdInstance instance : adInstances) {
                    if (mode == instance.getMode()) {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        result.add(instance);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keys each config's own pid, so the pid check inside findPlacementId always passes. Configs
     * without an entry of that type are skipped, and a later config with the same pid overwrites
     * an earlier one.
     */
    public static Map<String, String> getPlacementMap(int adp) {
        Map<String, String> result = new HashMap<>();
        if (sortConfigs != null) {
            for (SortConfig sc : sortConfigs) {
                String appId = sc.getPid();
                String pid = sc.findPlacementId(appId, adp);
                if (pid != null) {
                    result.put(appId, pid);
                }
            }
        }
        return result;
    }

    public static void setLoadingFlag(String placementId, boolean loading) {
        loadingFlags.put(placementId, loading);
    }

    /**
     * Stores the caller's list itself, so later changes to it are seen here.
     */
    public static void setAdInstances(List<AdInstance> adInstances) {
        AdRegistry.adInstances = adInstances;
    }

    public static void addSortConfig(SortConfig sc) {
        if (sortConfigs == null) {
            sortConfigs = new ArrayList<>();
        }
        sortConfigs.add(sc);
    }

    public static boolean isLoading(String placementId) {
        Boolean loading = loadingFlags.get(placementId);
        if (loading == null) {
            loading = false;
            setLoadingFlag(placementId, loading);
        }
        return loading.booleanValue();
    }

    /**
     * Returns a boxed Boolean that is never null, because a missing entry is first recorded as
     * false.
     */
    public static Boolean isShowing(String placementId) {
        Boolean showing = showingFlags.get(placementId);
        if (showing == null) {
            showing = false;
            setShowingFlag(placementId, showing);
        }
        return showing;
    }

    /**
     * Returns a new one-element list holding the first mode-1 instance, or null if there is none,
     * so getAdInstancesFor can return null.
     */
    private static List<AdInstance> fallbackInstances() {
        if (adInstances != null) {
            for (AdInstance ai : adInstances) {
                if (ai.getMode() == 1) {
                    List<AdInstance> res = new ArrayList<>();
                    res.add(ai);
                    return res;
                }
            }
        }
        return null;
    }

    public static void setShowingFlag(String placementId, boolean show) {
        showingFlags.put(placementId, show);
    }

    /**
     * Only the first config with a matching pid is used. A null pid throws once any config exists.
     * Example: a config with sort [2] and no mode-2 instance gets the mode-1 fallback list.
     */
    public static List<AdInstance> getAdInstancesFor(String pid) {
        List<AdInstance> result = null;
        if (sortConfigs != null) {
            for (SortConfig sc : sortConfigs) {
                if (pid.equals(sc.getPid())) {
                    result = filterByOrder(sc.getSortOrder());
                    return result == null ? fallbackInstances() : result;
                }
            }
        }
        return result == null ? fallbackInstances() : result;
    }
}
