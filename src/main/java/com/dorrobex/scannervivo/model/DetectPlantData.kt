package com.dorrobex.scannervivo.model

/**
 * The plant reply has the animal reply's shape (a result list of {score, name}).
 */
typealias DetectPlantData = DetectAnimalData
