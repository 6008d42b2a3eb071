/*
 * Plain mutable record of one video's id, file path, title, size and duration.
 */
package com.dortalio.hd.domain;

public class VideoEntity {
    public int ID;
    public String filePath;
    public String title;
    public int size;
    public int duration;
}
