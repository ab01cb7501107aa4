/*
 * Holds a parsed VOD catalogue: named groups, each with programs that carry ids, name, title and
 * thumb. Every level is Serializable because a program travels as an Intent extra in
 * PlayerActivity3.startVod.
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of /m/vodlist: the VOD groups, each with its programs.
 */
public class DianboBean implements Serializable {
    /**
     * No default, so it stays null when the answer has no list.
     */
    private List<list> list;

    public List<list> getList() {
        return list;
    }

    public static class list implements Serializable {
        private String name;
        private List<programList> programList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<programList> getProgramList() {
            return programList;
        }

        /**
         * programId keys the watch history, and together with typeId it drives the episode request
         * in PlayerActivity3.
         */
        public static class programList implements Serializable {
            private String programId;
            private String typeId;
            private String name;
            private String title;
            private String thumb;

            public String getProgramId() {
                return programId;
            }

            public String getTypeId() {
                return typeId;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }
        }
    }
}
