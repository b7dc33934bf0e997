package com.common.client.model;

import java.io.Serializable;

/**
 * Base of the app's beans: they travel in Intent extras and through CacheUtil.
 */
public class BaseBean implements Serializable {
}
