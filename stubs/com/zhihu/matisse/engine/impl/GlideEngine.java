// Stand-in for Matisse's Glide image engine (com.zhihu.matisse.engine.impl.GlideEngine):
// the stand-in shows no picker grid, so the engine draws nothing; it is only handed over.
package com.zhihu.matisse.engine.impl;

public final class GlideEngine {
    public GlideEngine() {
    }
}
