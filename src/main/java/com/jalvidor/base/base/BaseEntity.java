package com.jalvidor.base.base;

import java.io.Serializable;

/**
 * Base of the server's entities.
 */
public class BaseEntity implements Serializable {
}
