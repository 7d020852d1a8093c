package helper;

import com.prisario.photoeditor.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The packs of a resource catalogue for a shop page. kind: 0 background packs, 1 sticker packs,
 * 2 decoration packs (kept in the sticker list of their own catalogue).
 */
public class ResourceGroupHelper {

    public static List<ResourceBean.GroupBean> getAllGroups(ResourceBean resource, int kind) {
        if (resource == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(kind == 0 ? resource.getBackgrounds() : resource.getStickers());
    }

    /**
     * The packs of one type.
     */
    public static List<ResourceBean.GroupBean> getGroups(ResourceBean resource, ResourceBean.Type type, int kind) {
        List<ResourceBean.GroupBean> groups = new ArrayList<>();
        for (ResourceBean.GroupBean group : getAllGroups(resource, kind)) {
            if (type != null && type.getType().equals(group.getType())) {
                groups.add(group);
            }
        }
        return groups;
    }
}
