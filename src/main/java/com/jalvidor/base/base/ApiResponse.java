package com.jalvidor.base.base;

/**
 * A result with its data, as the home tabs receive it.
 */
public class ApiResponse<T> extends DataResult<T> {
}
