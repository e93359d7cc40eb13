/*
 * Marker interface that adds no members to what ErrorApi declares.
 */
package renritor

import apm.error.ErrorApi

interface DigitalSignatureApi : ErrorApi
