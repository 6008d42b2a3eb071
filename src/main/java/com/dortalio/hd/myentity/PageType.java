/*
 * Gson-filled description of a page move: type, target page and tag, plus an optional header whose
 * left entry nests another PageType for the back action, so the structure can recurse.
 */
package com.dortalio.hd.myentity;

/**
 * 页面跳转请求：forward 的参数
 */
public class PageType {
    private String type;
    private String topage;
    private String totag;
    private Header header;

    public String getType() {
        return type;
    }

    public String getTopage() {
        return topage;
    }

    public String getTotag() {
        return totag;
    }

    public Header getHeader() {
        return header;
    }

    public static class Header {
        private String title;
        //左上角返回的去向：type、topage、totag
        private PageType left;

        public String getTitle() {
            return title;
        }

        public PageType getLeft() {
            return left;
        }
    }
}
