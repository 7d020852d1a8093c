/*
 * The asset folder is listed once, on the first getInstance call, sorted by the number before the
 * first underscore, filtered to shader files and wrapped in a single group that getMosaicGroups
 * returns.
 */
package util;

import com.prisario.photoeditor.entity.MosaicGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import helper.AppContextHelper;

/**
 * The mosaic patterns shipped in assets/mosaic: each "N_shader.*" file is one pattern, in the
 * order of N, all in one group.
 */
public class MosaicGroupProvider {
    /**
     * Created lazily; getInstance is synchronized so two threads cannot each build the list.
     */
    private static MosaicGroupProvider instance;
    private final List<MosaicGroup> groups = new ArrayList<>();

    public static synchronized MosaicGroupProvider getInstance() {
        if (instance == null) {
            instance = new MosaicGroupProvider();
        }
        return instance;
    }

    private MosaicGroupProvider() {
        String[] names;
        try {
            names = AppContextHelper.getContext().getAssets().list("mosaic");
        } catch (IOException e) {
            // An unreadable asset folder gives an empty group instead of a failure.
            names = new String[0];
        }
        Arrays.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // A numeric compare puts 2_shader before 10_shader, which a plain string sort
                // would reverse.
                return Integer.compare(number(a), number(b));
            }
        });
        List<MosaicGroup.MosaicEntity> list = new ArrayList<>();
        for (String name : names) {
            if (name.contains("_shader.")) {
                list.add(new MosaicGroup.MosaicEntity("mosaic/" + name));
            }
        }
        // Exactly one group is added, even when no file matched.
        groups.add(new MosaicGroup(list));
    }

    private static int number(String name) {
        try {
            // A name with no underscore makes indexOf return -1 and substring throw, and a
            // non-numeric prefix fails parsing; both sort last.
            return Integer.parseInt(name.substring(0, name.indexOf('_')));
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    public List<MosaicGroup> getMosaicGroups() {
        // The field itself is returned, so a caller that changes the list changes it for every
        // other caller.
        return groups;
    }
}
