package com.velrotro.mideachina.listview.model;

/**
 * A row of the service-outlet list.
 */
public class FuwuWangDianInfo {
}
