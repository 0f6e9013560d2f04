/*
 * Immutable event that pairs a tag string with a page position, both read back through getters.
 */
package cn.quaderex.utils.event;

public class ViewPagerEvent {
    private final String tag;
    private final int position;

    public ViewPagerEvent(String tag, int position) {
        this.tag = tag;
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }
}
