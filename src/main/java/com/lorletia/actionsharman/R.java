package com.lorletia.actionsharman;

public final class R {
    private R() {}
}
