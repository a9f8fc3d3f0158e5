/*
 * Package-private contract whose single method starts a request described by a BaseQueueBean.
 */
package com.melvivex.fitvibe.impl;

interface InImplTheme {
    void startRequest(BaseQueueBean baseQueueBean);
}
