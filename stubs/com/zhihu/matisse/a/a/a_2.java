// Stand-in for Matisse's image engine (the Glide engine, shrunk to com.zhihu.matisse.a.a.a_2):
// the stand-in shows no picker grid, so the engine draws nothing; it is only handed over.
package com.zhihu.matisse.a.a;

public final class a_2 {
    public a_2() {
    }
}
