/*
 * Mutable holder pairing an image count with an isCorp flag.
 */
package com.gallera.car.bean.h5

class ImagePickerBean(var imageCount:Int, var isCorp:Boolean)
