/*
 * Class with no fields or methods; an instance carries no data.
 */
package com.dalveren.sc.common.bean;

public class EmptyParams {
}
