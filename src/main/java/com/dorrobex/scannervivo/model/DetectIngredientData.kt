package com.dorrobex.scannervivo.model

/**
 * The ingredient reply has the animal reply's shape (a result list of {score, name}).
 */
typealias DetectIngredientData = DetectAnimalData
