/*
 * A DigitalSignaturePackage whose provider is a new SpsSdkAdapter.
 */
package app.melvavo

import app.digitalsignature.DigitalSignaturePackage

class SpsMelvaVoService : DigitalSignaturePackage(SpsSdkAdapter())
