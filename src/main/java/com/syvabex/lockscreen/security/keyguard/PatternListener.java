/*
 * Callbacks for a pattern gesture: first dot touched, and complete gesture finished.
 */
package com.syvabex.lockscreen.security.keyguard;

import java.util.List;

public interface PatternListener {
    /**
     * 触碰到第一个点
     */
    public void onPatternStart();

    /**
     * 完成一次完整的手势
     * @param pattern 用户的手势
     */
    public void onPatternDetected(List<PatternCell> pattern);
}
