/*
 * Data holder for a list of sub-path entries, each with a name, path, icon, priority, tag id and
 * import and backup flags, plus a list of root path strings.
 */
package cn.lorriren.domain.core.entity;

import java.util.List;

public class PathInfo {
    public List<SubPath> paths;
    public List<String> root_paths;

    public static final class SubPath {
        public boolean auto_backup;
        public boolean default_import;
        public boolean editable;
        public String icon;
        public String name;
        public String path;
        public int priority;
        public boolean recommend_import;
        public long tag_id;
    }
}
